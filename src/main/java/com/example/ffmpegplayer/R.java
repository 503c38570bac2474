package com.example.ffmpegplayer;

public final class R {
    private R() {}
}
