package com.ngame.resources;

/** Stand-in for the game's resource-decompress callbacks (the game is a host program and is not rebuilt). */
public interface IResourceDecompressEventHandler {
    void RD_OnAwake();

    void RD_OnStart();

    void RD_OnFinish(boolean isSoExist);

    void RD_OnError(int errorCode, String msg);

    void RD_OnException(String exceptionMsg, Throwable err);

    void RD_OnMD5CheckError(String failMsg, RD_FileIntegrityChecker.MD5CheckResultInfo failReason);
}
