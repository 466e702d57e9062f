/*
 * Adds nothing to DownloadTaskNetObserve; the constructor only passes the UI handler to the
 * parent.
 */
package AsyncTask;

import android.os.Handler;

/**
 * 同DownloadTaskNetObserve，用于PartyDownloadThread：结果以what == 19发给uihandler
 */
public class PartyDownloadTaskNetObserve extends DownloadTaskNetObserve {

	public PartyDownloadTaskNetObserve(Handler uihandler) {
		super(uihandler);
	}
}
