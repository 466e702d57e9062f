/*
 * A thin subclass of PartyDownloadThread that adds no behaviour; its constructor hands all four
 * arguments unchanged to the parent constructor.
 */
package AsyncTask;

import android.os.Handler;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 即PartyDownloadThread
 */
public class DownloadThreadParty extends PartyDownloadThread {

	public DownloadThreadParty(Handler uihandler,
			List<NameValuePair> nameValuePairList, String url,
			DownloadTaskParty.NetObserve netObserve) {
		super(uihandler, nameValuePairList, url, netObserve);
	}
}
