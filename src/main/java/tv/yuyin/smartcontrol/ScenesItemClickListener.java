package tv.yuyin.smartcontrol;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.iflytek.xiri.XiriCore;

/**
 * Applies the scene to the clicked package and closes the faceplate.
 */
final class ScenesItemClickListener implements AdapterView.OnItemClickListener
{
    
    /** The activity. */
    private final ShowScenesFaceplateActivity activity;
    
	/**
	 * Instantiates a new scenes item click listener.
	 *
	 * @param activity the activity
	 */
	ScenesItemClickListener(ShowScenesFaceplateActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * The clicked row supplies the target package. The scene id is always the activity's rawText,
	 * whichever row is clicked. Each click takes a new token and then closes the faceplate.
	 */
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		String packageName = (String) ShowScenesFaceplateActivity.sceneList.get(position);
		String sceneId = activity.rawText;
		
		Bundle extras = new Bundle();
		extras.putString("scene", sceneId);
		extras.putString("_action", "APPLY_SCENE");
		extras.putInt("_token", XiriCore.getInstance(ShowScenesFaceplateActivity.context).getRequestToken());

		SmartControlManager.sendCommand(extras, packageName);
		
		activity.finish();
	}
}
