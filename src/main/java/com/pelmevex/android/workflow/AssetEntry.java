package com.pelmevex.android.workflow;

/**
 * One asset to fetch: its remote url, the local file it goes to and the size the manifest gives
 * (0 when unknown).
 */
public class AssetEntry {
    public final String url;
    public final String path;
    /**
     * In bytes. 0 means unknown, not an empty file.
     */
    public final long size;

    public AssetEntry(String url, String path, long size) {
        this.url = url;
        this.path = path;
        this.size = size;
    }
}
