/*
 * Declares a callback with a success hook and an exception-carrying failure hook.
 */
package unnamed;

public interface ResultCallback {
     void onSuccess();
     void onFailure(Exception e);
}
