/*
 * Lists the supported remote storage kinds, each with a display label and a sample address.
 */
package com.valvario.rbcmediplaner

enum class RemoteKind(val label: String, val example: String) {
    HTTPS("HTTPS", "https://server.example/bestand.json"),
    NEXTCLOUD("Nextcloud", "https://cloud.example/remote.php/dav/files/BENUTZER/bestand.json"),
    FTP("FTPS", "ftps://server.example/ordner/bestand.json"),
    SMB("SMB / Samba", "smb://server.example/Freigabe/bestand.json")
}
