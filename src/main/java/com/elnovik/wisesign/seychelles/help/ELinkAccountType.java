package com.elnovik.wisesign.seychelles.help;

/**
 * Define enum cloud account type
 * <ul>
 * <li>WisekeyCloud</li>
 * <li>Dropbox</li>
 * <li>GoogleDrive</li>
 * <li>OneDrive</li>
 * <li>UploadUrl</li>
 * </ul>
 */
public enum ELinkAccountType {
    WisekeyCloud, Dropbox, GoogleDrive, OneDrive, UploadUrl;
}
