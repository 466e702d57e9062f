package AsyncTask;

/**
 * 即PartyDownloadTask
 */
public class DownloadTaskParty extends PartyDownloadTask {
}
