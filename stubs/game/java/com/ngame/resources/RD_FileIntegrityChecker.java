package com.ngame.resources;

/** Stand-in for the game's file integrity checker: only its check result (the game is not rebuilt). */
public class RD_FileIntegrityChecker {
    public static class MD5CheckResultInfo {
        public boolean result;
        public String fileName;
        public String fileMD5;
        public String errorMD5;
        public String exceptionMsg;
    }
}
