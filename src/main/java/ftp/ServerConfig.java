/*
 * Holds the FTP, chat and RTP media server addresses, ports and login as mutable statics;
 * chatServer and rtp_server_host copy ftpServer only once, when the class initializes.
 */
package ftp;

public class ServerConfig {

	public static  String ftpServer="203.0.113.10";  //ftp服务IP
	public static int ftpPort=21;    //ftp服务端口
	public static String ftpUserName="administrator"; //ftp服务用户名
	public static String ftpUserPassword="FTP_PASSWORD_PLACEHOLDER";
 public static String chatServer=ftpServer;
	public static int chatServerPort=8085;
	public static String rtp_server_host=ftpServer;
	public static int video_port=5050;
	public static int audio_port=5060;
	/**
	 * Assigning ftpServer alone would leave the two copied hosts on the old value, so this sets
	 * all three together; ports are left unchanged.
	 */
	public static void setServerIp(final String server){
		rtp_server_host=server;
		chatServer=server;
		ftpServer=server;
	}
}
