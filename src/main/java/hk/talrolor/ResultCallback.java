/*
 * Receives the JSON text DataLoader fetched, or found cached, for its current key.
 */
package hk.talrolor;

public interface ResultCallback
{
    public void onResult(String json);
}
