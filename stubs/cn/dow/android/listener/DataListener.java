/*
 * Stand-in for the Domob offer wall SDK's DataListener (cn.dow.android.listener), which no registry
 * serves.
 */
package cn.dow.android.listener;

public interface DataListener {
    void onResponse(Object... data);

    void onError(String msg);
}
