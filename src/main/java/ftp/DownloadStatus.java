package ftp;

/**
 * @describe
 * @todo 当前状态
 */
public enum DownloadStatus {
	/**
	 * @remote_file_noexist   0
	 *             远程文件不存在
	 * 
	 * */
Remote_File_Noexist, 
	/**
	 * @local_bigger_remote   1
	 * 本地文件大于远程文件
	 * 
	 */
Local_Bigger_Remote,
	/**
	 * @download_from_break_success   2
	 * 断点下载文件成功
	 * 
	 */
Download_From_Break_Success,
	/**
	 * @download_from_break_failed   3
	 * 断点下载文件失败
	 * 
	 */
Download_From_Break_Failed,
	/**
	 * @download_new_success   4
	 * 全新下载文件成功
	 * 
	 */
Download_New_Success,
	/**
	 * @download_new_failed   5
	 * 全新下载文件失败
	 * 
	 */
Download_New_Failed;
}
