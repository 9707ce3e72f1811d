/*
 * Holds one document row's title, URL and download state. Status starts as STATUS_FAILED, meaning
 * not on disk, until the fragment checks the file or a download reports in. File size and
 * downloaded size are only set from progress messages.
 */
package de.zenbeno.health.fragments.onlinecompanion;

/**
 * An item for the {@link RateInformationFragment} list
 */
public class RateItem {
    public static final int STATUS_OK = 0;
    public static final int STATUS_FAILED = 1;
    public static final int STATUS_PROGRESS = 2;

    private String mTitle;
    private String mUrl;

    private int mStatus;
    private int mFileSize;
    private int mDownloadedSize;

    public RateItem(String title, String url) {
        super();

        mStatus = STATUS_FAILED;

        this.mTitle = title;
        this.mUrl = url;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getFileName() {
        // The local file name is the text after the URL's last '/'; a URL with no '/' comes back
        // whole, since lastIndexOf gives -1 and substring(0) is the full string.
        return mUrl.substring(mUrl.lastIndexOf('/') + 1);
    }

    public int getDownloadedSize() {
        return mDownloadedSize;
    }

    public void setDownloadedSize(int downloadedSize) {
        this.mDownloadedSize = downloadedSize;
    }

    public int getFileSize() {
        return mFileSize;
    }

    public void setFileSize(int fileSize) {
        this.mFileSize = fileSize;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }
}
