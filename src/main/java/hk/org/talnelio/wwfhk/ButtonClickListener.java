package hk.org.talnelio.wwfhk;

import org.json.JSONObject;

/**
 * Receives the clicked tile's JSON. This is null if the tile was clicked before setJson.
 */
public interface ButtonClickListener {
	public void onButtonClick(JSONObject data);
}
