package app.picture.callback;

/**
 * 确认
 */
public interface ConfirmCallback {

    //confirm
    void confirm();

    //cancel
    void cancel();

}
