/*
 * Serializable response envelope. Its constructors default success to true and message and data to
 * empty strings, while errCode and errType stay null unless their setters are called.
 */
package app.extinguisher;

import java.io.Serializable;

public class ApiResult implements Serializable {
    private String data;
    private Integer errCode;
    private String errType;
    private Integer id;
    private String message;
    private Boolean success;
    public ApiResult() {
        this.success = true;
        this.message = "";
        this.data = "";
    }
    public ApiResult(Boolean success) {
        this.success = success;
        this.message = "";
        this.data = "";
    }
    public ApiResult(Boolean success, String message) {
        this.success = success;
        this.message = message;
        this.data = "";
    }
    /**
     * The third argument is stored in data, not in a code field. Passing a literal null here does
     * not compile, because the Integer overload below matches equally well.
     */
    public ApiResult(Boolean success, String message, String code) {
        this.success = success;
        this.message = message;
        this.data = code;
    }
    /**
     * Fills id while data stays empty; for example new ApiResult(false, "x", 7) gives success
     * false, message "x", data "" and id 7.
     */
    public ApiResult(Boolean success, String message, Integer id) {
        this.success = success;
        this.message = message;
        this.data = "";
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public Integer getErrCode() {
        return errCode;
    }

    public String getErrType() {
        return errType;
    }

    public Integer getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setErrCode(Integer errCode) {
        this.errCode = errCode;
    }

    public void setErrType(String errType) {
        this.errType = errType;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }
}
