package ftp;

/**
 * @describe
 * @todo 当前状态
 */
public enum UploadStatus {
	/**
	 * @create_directory_fail   0
	 *             创建目录失败
	 * 
	 * */
Create_Directory_Fail, 
	/**
	 * @create_directory_success   1
	 * 创建目录成功
	 * 
	 */
Create_Directory_Success,
	/**
	 * @upload_new_file_success   2
	 * 上传新文件成功
	 * 
	 */
Upload_New_File_Success,
	/**
	 * @upload_new_file_failed   3
	 * 上传新文件失败
	 * 
	 */
Upload_New_File_Failed,
	/**
	 * @file_exite   4
	 * 文件已经存在
	 * 
	 */
File_Exits,
	/**
	 * @remote_bigger_local   5
	 * 远程文件大于本地文件
	 * 
	 */
Remote_Bigger_Local,
	/**
	 * @upload_from_break_success   6
	 * 断点续传成功
	 * 
	 */
Upload_From_Break_Success,
	/**
	 * @upload_from_break_failed   7
	 * 断点续传失败
	 * 
	 */
Upload_From_Break_Failed,
	/**
	 * @delete_remote_faild   8
	 * 删除远程文件失败
	 */
Delete_Remote_Faild;
}
