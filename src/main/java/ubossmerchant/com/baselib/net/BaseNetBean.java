package ubossmerchant.com.baselib.net;

/**
 * The JSON envelope of every backend answer: {"code":200,"message":"ok","data":...}.
 */
public class BaseNetBean<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public boolean isOk() {
        return code == 200;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
