/*
 * Holds a file's display name and its progress; only progress changes afterwards, and setProgress
 * stores the value without clamping it to any range.
 */
package com.edu.networkschool.view.progress;

/**
 * 上传/下载队列中的一个文件：键、显示名、进度(0~100)
 */
public class MyProgressMode {

    private String name;
    private int progress;

    public MyProgressMode(String key, String name, int progress) {
        this.name = name;
        this.progress = progress;
    }

    public String getName() {
        return name;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
