/*
 * Places where stock data can be kept, with German labels. documentProvider is true only for
 * ONEDRIVE and DRIVE, and remoteKind maps SMB, FTPS and NEXTCLOUD to a RemoteKind, giving null for
 * the rest.
 */
package com.valvario.rbcmediplaner

enum class StockPlace(val label: String) {
    LOCAL("Lokal"), SMB("SMB / Samba"), RBC("RB-Connect online"),
    FTPS("FTPS"), NEXTCLOUD("Nextcloud"), ONEDRIVE("OneDrive"), DRIVE("Google Drive");
    val documentProvider get() = this == ONEDRIVE || this == DRIVE
    val remoteKind get() = when (this) {
        SMB -> RemoteKind.SMB
        FTPS -> RemoteKind.FTP
        NEXTCLOUD -> RemoteKind.NEXTCLOUD
        else -> null
    }
}
