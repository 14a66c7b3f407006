/*
 * Carries the outcome of a single file upload: a status code, given to the constructor and
 * replaceable through its setter, and a URL that stays null until setUrl is called.
 */
package print.io.beans.restresult;

/**
 * File upload status returned in a result object
 */
public class FileUploadResult {
    public enum FileUploadStatusCode {
        UPLOAD_SUCCESSFUL,
        UPLOAD_FAILED,
        UPLOAD_FAILED_FILE_DOES_NOT_EXIST
    }

    private FileUploadStatusCode statusCode;
    private String url;

    public FileUploadResult(FileUploadStatusCode statusCode) {
        this.statusCode = statusCode;
    }

    public FileUploadStatusCode getStatusCode() {
        return statusCode;
    }

    public String getUrl() {
        return url;
    }

    /**
     * True only for UPLOAD_SUCCESSFUL; either failure code or a null status gives false.
     */
    public boolean isSuccessful() {
        if (this.statusCode == FileUploadStatusCode.UPLOAD_SUCCESSFUL) {
            return true;
        }
        return false;
    }

    public void setStatusCode(FileUploadStatusCode statusCode) {
        this.statusCode = statusCode;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
