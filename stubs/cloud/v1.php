<?php
/*
 * Stand-in for the "RB-Connect online" store (CLOUD_URL), which cannot be had here. Served by
 * Apache at https://storage.example/apps/mediplaner/v1.php (scripts/servers.sh). It keeps one
 * ciphertext per account and answers as CloudSync.kt expects:
 * - every request names the account (X-RBC-Account, 32 hex) and its token (Authorization: Bearer,
 *   64 hex); an unknown account or a wrong token gives 401;
 * - GET gives {"ciphertext": ...} with the ETag, or 404 when nothing is stored;
 * - PUT stores the body (413 when larger than 3,200,000 bytes); If-None-Match: * refuses an existing
 *   one and If-Match a changed one with 412;
 * - DELETE removes it, with the same If-Match check;
 * - the ETag is the SHA-256 of the stored ciphertext in 64 hex characters.
 * Accounts are lines "ID TOKEN" in the file "accounts" of MEDIPLANER_CLOUD_DIR.
 */
$dir = $_SERVER['MEDIPLANER_CLOUD_DIR'] ?? getenv('MEDIPLANER_CLOUD_DIR');
$headers = array_change_key_case(getallheaders(), CASE_LOWER);
$account = $headers['x-rbc-account'] ?? '';
$token = preg_replace('/^Bearer /', '', $headers['authorization'] ?? '');

function answer(int $status, ?string $etag = null, ?string $body = null): void {
    http_response_code($status);
    if ($etag !== null) header('ETag: "' . $etag . '"');
    if ($body !== null) {
        header('Content-Type: application/json');
        echo $body;
    }
    exit;
}

$known = false;
if (preg_match('/^[a-f0-9]{32}$/', $account) && preg_match('/^[a-f0-9]{64}$/', $token)) {
    foreach (@file("$dir/accounts", FILE_IGNORE_NEW_LINES | FILE_SKIP_EMPTY_LINES) ?: [] as $line) {
        [$id, $secret] = array_pad(preg_split('/\s+/', trim($line)), 2, '');
        if ($id === $account && hash_equals($secret, $token)) $known = true;
    }
}
if (!$known) answer(401);

$file = "$dir/$account.stock";
$lock = fopen("$dir/$account.lock", 'c');
flock($lock, LOCK_EX);
$stored = is_file($file) ? file_get_contents($file) : null;
$etag = $stored === null ? null : hash('sha256', $stored);
$ifMatch = isset($headers['if-match']) ? trim($headers['if-match'], " \"") : null;
$ifNoneMatch = $headers['if-none-match'] ?? null;

switch ($_SERVER['REQUEST_METHOD']) {
    case 'GET':
        if ($stored === null) answer(404);
        answer(200, $etag, json_encode(['ciphertext' => $stored]));
    case 'PUT':
        $body = file_get_contents('php://input', false, null, 0, 3_200_001);
        if (strlen($body) > 3_200_000) answer(413);
        if ($ifNoneMatch === '*' && $stored !== null) answer(412);
        if ($ifMatch !== null && $ifMatch !== $etag) answer(412);
        file_put_contents("$file.tmp", $body);
        rename("$file.tmp", $file);
        answer(200, hash('sha256', $body));
    case 'DELETE':
        if ($stored === null) answer(404);
        if ($ifMatch !== null && $ifMatch !== $etag) answer(412);
        unlink($file);
        answer(204);
    default:
        answer(405);
}
