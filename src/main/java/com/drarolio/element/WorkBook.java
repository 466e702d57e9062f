/*
 * Read-only pair of a display file name and a download url, with no setters.
 */
package com.drarolio.element;

/**
 * 作业指导书（显示名称与下载地址）
 */
public class WorkBook {
    private String fileXsName;
    private String url;

    public String getFileXsName() {
        return fileXsName;
    }

    public String getUrl() {
        return url;
    }
}
