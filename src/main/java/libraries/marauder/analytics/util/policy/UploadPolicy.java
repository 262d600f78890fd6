package libraries.marauder.analytics.util.policy;

/**
 * Whether stored batches may be uploaded now; an app turns uploads off, for example, while the user
 * has not agreed to them. Uploads are allowed until it says otherwise.
 */
public class UploadPolicy {
    private static final UploadPolicy instance = new UploadPolicy();

    private volatile boolean uploadAllowed = true;

    public static UploadPolicy getInstance() {
        return instance;
    }

    public boolean isUploadAllowed() {
        return uploadAllowed;
    }

    public void setUploadAllowed(boolean allowed) {
        uploadAllowed = allowed;
    }
}
