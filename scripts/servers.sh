#!/usr/bin/env bash
# Starts, on this machine, the servers that the network jobs use (Debian's packages, as root):
# - Apache over TLS on 443: WebDAV (mod_dav) under /dav/ with basic auth, for HTTPS PUT/GET and
#   Nextcloud-style WebDAV with strong ETags and If-Match / If-None-Match; it also serves the
#   online store's stand-in (stubs/cloud/v1.php) at https://storage.example/apps/mediplaner/v1.php.
# - vsftpd on 2121: explicit FTPS, passive mode.
# - Samba on 4445: SMB 3 with encryption and signing required, share "Freigabe".
# One self-signed certificate for localhost and storage.example. The JVM trusts it through
# $DIR/truststore.p12 and finds storage.example through $DIR/hosts (see pom.xml).
# Each server runs in the foreground as a background job; its process id is kept in $DIR/run, and a
# later run ends only the servers so recorded before it starts them again.
set -euo pipefail
DIR=/tmp/mediplaner-servers
NAME=mediplaner
PASSWORD=mediplaner-test
base=$(cd "$(dirname "$0")/.." && pwd)
export DEBIAN_FRONTEND=noninteractive
for command in smbd smbpasswd vsftpd apache2 htpasswd php openssl keytool; do
  if ! command -v "$command" > /dev/null; then
    apt-get update -qq
    apt-get install -y -qq samba vsftpd apache2 apache2-utils libapache2-mod-php php-cli openssl \
      openjdk-17-jre-headless > /dev/null
    break
  fi
done

# Ends the server that an earlier run started, by its recorded process id, and waits for its end.
stop() {
  local file="$DIR/run/$1.pid" pid
  pid=$(cat "$file" 2> /dev/null) || return 0
  if [ "$(cat "/proc/$pid/comm" 2> /dev/null)" = "$1" ]; then
    kill "$pid"
    while kill -0 "$pid" 2> /dev/null; do sleep 0.2; done
  fi
  rm -f "$file"
}
# Starts a server (its name, then its command line in the foreground) and records its process id.
start() {
  local name=$1
  shift
  stop "$name"
  "$@" < /dev/null >> "$DIR/$name.out" 2>&1 &
  echo $! > "$DIR/run/$name.pid"
}
mkdir -p "$DIR"/www/dav "$DIR"/smb "$DIR"/ftp "$DIR"/cloud "$DIR"/run /var/run/vsftpd/empty
id "$NAME" > /dev/null 2>&1 || useradd -M -d "$DIR/ftp" -s /bin/bash "$NAME"
echo "$NAME:$PASSWORD" | chpasswd
chown "$NAME" "$DIR/smb" "$DIR/ftp"
chown www-data "$DIR/www/dav" "$DIR/cloud" "$DIR/run"

if [ ! -f "$DIR/server.crt" ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=localhost" \
    -addext "subjectAltName=DNS:localhost,DNS:storage.example,IP:127.0.0.1" \
    -keyout "$DIR/server.key" -out "$DIR/server.crt" 2> /dev/null
fi
rm -f "$DIR/truststore.p12"
keytool -importcert -noprompt -alias mediplaner -file "$DIR/server.crt" -keystore "$DIR/truststore.p12" \
  -storetype PKCS12 -storepass changeit > /dev/null
echo "127.0.0.1 localhost storage.example" > "$DIR/hosts"

# Apache: WebDAV and the online store's stand-in.
htpasswd -b -c "$DIR/htpasswd" "$NAME" "$PASSWORD" 2> /dev/null
modules=/usr/lib/apache2/modules
cat > "$DIR/apache2.conf" <<CONF
ServerName localhost
ServerRoot $DIR
DefaultRuntimeDir $DIR/run
PidFile $DIR/run/apache2.httpd.pid
ErrorLog $DIR/apache2-error.log
User www-data
Group www-data
Listen 443
LoadModule mpm_prefork_module $modules/mod_mpm_prefork.so
LoadModule authz_core_module $modules/mod_authz_core.so
LoadModule authz_user_module $modules/mod_authz_user.so
LoadModule authn_core_module $modules/mod_authn_core.so
LoadModule authn_file_module $modules/mod_authn_file.so
LoadModule auth_basic_module $modules/mod_auth_basic.so
LoadModule alias_module $modules/mod_alias.so
LoadModule env_module $modules/mod_env.so
LoadModule ssl_module $modules/mod_ssl.so
LoadModule dav_module $modules/mod_dav.so
LoadModule dav_fs_module $modules/mod_dav_fs.so
LoadModule php_module $modules/libphp8.2.so
<VirtualHost *:443>
    ServerName localhost
    ServerAlias storage.example
    SSLEngine on
    SSLCertificateFile $DIR/server.crt
    SSLCertificateKeyFile $DIR/server.key
    DocumentRoot $DIR/www
    # Strong ETags from the content: an mtime-based one is weak within a second of a write.
    FileETag Digest
    DavLockDB $DIR/run/davlock
    <Directory $DIR/www>
        Require all granted
        AllowOverride None
    </Directory>
    <Location /dav/>
        Dav On
        AuthType Basic
        AuthName "Mediplaner"
        AuthUserFile $DIR/htpasswd
        Require valid-user
    </Location>
    Alias /apps/mediplaner/v1.php $base/stubs/cloud/v1.php
    <Directory $base/stubs/cloud>
        Require all granted
        SetHandler application/x-httpd-php
        SetEnv MEDIPLANER_CLOUD_DIR $DIR/cloud
    </Directory>
</VirtualHost>
CONF
start apache2 apache2 -f "$DIR/apache2.conf" -D FOREGROUND

# vsftpd: explicit FTPS; the user's files live in $DIR/ftp, its root.
cat > "$DIR/vsftpd.conf" <<CONF
listen=YES
listen_port=2121
background=NO
anonymous_enable=NO
local_enable=YES
write_enable=YES
local_umask=022
chroot_local_user=YES
allow_writeable_chroot=YES
ssl_enable=YES
rsa_cert_file=$DIR/server.crt
rsa_private_key_file=$DIR/server.key
force_local_logins_ssl=YES
force_local_data_ssl=YES
require_ssl_reuse=NO
pasv_enable=YES
pasv_min_port=30000
pasv_max_port=30100
pasv_address=127.0.0.1
seccomp_sandbox=NO
pam_service_name=vsftpd
secure_chroot_dir=/var/run/vsftpd/empty
CONF
start vsftpd vsftpd "$DIR/vsftpd.conf"

# Samba: SMB 3 only, encryption and signing required.
mkdir -p "$DIR/run/samba"/{lock,state,cache,private}
cat > "$DIR/smb.conf" <<CONF
[global]
    server role = standalone server
    smb ports = 4445
    interfaces = lo
    bind interfaces only = yes
    disable netbios = yes
    server min protocol = SMB3
    server smb encrypt = required
    server signing = mandatory
    map to guest = never
    pid directory = $DIR/run/samba
    lock directory = $DIR/run/samba/lock
    state directory = $DIR/run/samba/state
    cache directory = $DIR/run/samba/cache
    private dir = $DIR/run/samba/private
    log file = $DIR/smbd.log
[Freigabe]
    path = $DIR/smb
    read only = no
    valid users = $NAME
CONF
printf '%s\n%s\n' "$PASSWORD" "$PASSWORD" | smbpasswd -c "$DIR/smb.conf" -a -s "$NAME" > /dev/null
start smbd smbd -s "$DIR/smb.conf" --foreground --no-process-group

# Each server answers on its port within 20 s, or the script fails.
for port in 443 2121 4445; do
  for try in $(seq 100); do
    (: > "/dev/tcp/127.0.0.1/$port") 2> /dev/null && continue 2
    sleep 0.2
  done
  echo "no server answers on port $port (logs in $DIR)" >&2
  exit 1
done
echo "servers started: https://localhost/dav/, ftps://localhost:2121/, smb://localhost:4445/Freigabe/ (user $NAME, password $PASSWORD)"
