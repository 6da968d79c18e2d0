package com.ngame.resources;

/** Stand-in for the game's resource-decompress view ids (the game is a host program and is not rebuilt). */
public interface IResourceDecompressViewProvider {
    int GetContainer();

    int GetProgressBar();

    int GetProgressBarContainer();

    int GetProgressBarNum();

    int GetErrorDialogTitle();

    int GetErrorDialogMessage();

    int GetErrorDialogConfirm();
}
