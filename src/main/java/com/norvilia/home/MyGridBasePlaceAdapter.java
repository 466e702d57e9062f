/*
 * Shows a grid with one tile that, when tapped, builds a fixed list of three notice messages in
 * memory and opens FilePartyActivity with that list serialized as JSON. getCount sizes the grid
 * from the label array, and getView pairs each label with the icon at the same index, so the two
 * arrays have to stay in step. Two public helpers serve callers: one builds operator log
 * parameters from the shared SystemConstant.person record, and the other starts a DownloadThread
 * that reports to a handler the caller supplies.
 */
package com.norvilia.home;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.employee.element.QueryNewsMessage;
import com.google.gson.Gson;
import com.dorvarel.activity.FilePartyActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The item count and content come from the parallel img_text and imgs arrays, and each item is
 * identified only by its position.
 */
public class MyGridBasePlaceAdapter extends BaseAdapter {

	/**
	 * This context inflates the item layouts and also starts the notice screen from the click
	 * listener.
	 */
	private Context mContext;
	//展示图片上的文字
	public String[] img_text = new String[] { "公示栏"};
	//展示图片上的文字下方的图标资源
	public int[] imgs = new int[] {
				R.drawable.pub_notice};// 公示信息
		
	Handler handler = new Handler();

	/**
	 * The constructor only stores the context, because the field initializers have already filled
	 * both arrays.
	 */
	public MyGridBasePlaceAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// The label array sets the count, so imgs needs at least as many entries or getView throws
		// ArrayIndexOutOfBoundsException.
		return img_text.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer rather than a data object, so getItem(0) yields
		// 0.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position, so an id follows an entry's index and would change if the
		// arrays were reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A supplied view is reused, and the layout is inflated only when none is given; passing
		// parent with false gives the view its layout params without attaching it.
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_new, parent, false);
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		// The icon and the label use the same index, so position 0 shows the first drawable with
		// the first label.
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		//公示栏点击事件
		if (position == 0) {
			// Only the tile at position 0 gets a click listener here.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Every message receives the click time as its publish time, with hyphens in
					// the time part, so a click at 14:05:09 gives a time part of 14-05-09.
					Date now = new Date();
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
					String formatTime = format.format(now).toString();
					
					// The list is rebuilt on each click, so the messages are new objects every
					// time, and their order here is the order the next screen receives.
					ArrayList<QueryNewsMessage> queryNewsMessageList = new ArrayList<>();
					// The first message sets only an id, a title, a body and a time, with no
					// attachment fields.
					QueryNewsMessage qnm = new QueryNewsMessage();
					qnm.setID("11112478ddd1gg23ddd54");
					qnm.setTM("集团公司党委关于拟推荐总公司2018年“七一”表彰对象的公示");
					qnm.setNR("根据《中共中国铁路总公司党组办公室关于做好庆祝中国共产党成立97周年创先争优表彰推荐工作的通知》（铁总党办函〔2018〕3号）文件精神、集团公司党委部署，集团公司党委组织部按照推荐表彰对象的评选标准条件、推荐程序和要求，广泛征求各单位、部门意见，现将36个拟推荐表彰对象名单予以公示。\n"+
									"一、先进基层党组织（15个）\n"+
									"（一）党委（5个）\n"+
									"1.成都客运段党委\n"+
									"2.贵阳机务段党委\n"+
									"3.涪陵车务段党委\n"+
									"4.成都高铁工务段党委\n"+
									"5.成都铁路公安局党委\n"+
									"（二）车间党支部（7个）\n"+
									"1.重庆车站重庆北站南场客运车间党总支\n"+
									"2.达州车务段客运车间党总支\n"+
									"3.成都供电段成都北供电车间党总支\n"+
									"4.重庆机务段重庆西检修车间党总支\n"+
									"5.遂宁工务段探伤车间党支部\n"+
									"6.成都北车辆段成都北上行运用车间党总支\n"+
									"7.成都生活段重庆北中心公寓党支部\n"+
									"（三）班组党支部（3个）\n"+
									"1.重庆客运段北京车队T9/10次班组党支部\n"+
									"2.贵阳工务段遵义桥路车间乌江桥路检查工区党支部\n"+
									"3.贵阳车辆段乘务车间动力班组党支部\n"+
									"二、优秀共产党员（12名）\n"+
									"1.何  一   达州车务段团委书记\n"+
									"2.孔二明   西昌工务段汉源桥路车间柏村桥路工区桥隧工\n"+
									"3.沈  三   内江工务段大关桥路车间危石工区工长\n"+
									"4.韩  四   重庆机务段动车运用车间指导司机\n"+
									"5.杨  五   贵阳客运段动车三队列车长\n"+
									"6.秦六华   重庆供电段永川供电车间荣昌电力运行工区工长\n"+
									"7.许  七   贵阳车站党委组织助理员\n"+
									"8.吕八成   贵阳电务段贵阳南信号车间质检组质检员\n"+
									"9.施九平   贵阳车辆段运用车间集便班工长\n"+
									"10.苏十文  成铁德阳轨道有限公司生产部部长\n"+
									"11.范一凡  成都局集团公司调度所高铁室主任\n"+
									"12.彭二森  成都铁路公安局米易车站派出所三级警长\n"+
									"三、优秀党务工作者（6名）\n"+
									"1.罗  明  重庆电务段党委书记\n"+
									"2.马一凯  成都动车段党委副书记、纪委书记\n"+
									"3.叶二松  成都机务段成都北一运用车间党总支书记\n"+
									"4.袁三峰  重庆工务段兴隆场线路车间党支部书记\n"+
									"5.邱四方  成都局集团公司党委宣传部副部长\n"+
									"6.田五江  贵阳客运段成都车队内成四组列车长兼班组党支部书记\n"+
									"四、党内品牌（3个）\n"+
									"1.成都北车站贺远“人机”双控货检控制法\n"+
									"2.成都机务段蒋川动车平稳对标法\n"+
									"3.绵阳工务段德天线K15+790党员“红旗道口”\n"+
									"公示期间若对公示对象有不同意见，可以口头或书面形式向公示部门反映。为便于核实，请反映人讲（署）明单位、姓名和联系电话。\n"+
									"公示时间：2018年5月28日至2018年6月1日\n"+
									"公示电话：路电：000-00000；联系人：钱进\n"+
									"公示部门：成都局集团公司党委组织部\n"+
									"地    址：示例市示例路1号\n"+
									"邮    编：000000\n"+
									"                                \n"+
									"                                                                                                 \t\t\t\t  2018年5月27日\n");
					qnm.setTBSJ(formatTime);
						
					queryNewsMessageList.add(qnm);
					
					// The second message adds an attachment reference taken from SystemConstant
					// and a display file name ending in .pdf.
					QueryNewsMessage qnm1 = new QueryNewsMessage();
					qnm1.setID("12478ddd22331gg23ddd54");
					qnm1.setTM("集团公司党委关于2018年“七一”表彰对象的公示");
					qnm1.setNR("人事处 钱进           2018/06/10 16:41\n" +
									"按照集团公司党委《关于做好纪念建党97周年暨创先争优表彰推荐工作的通知》\n" +
									"（成铁委〔2018〕44号）文件精神，集团公司党委所属党组织采取自下而上、上下结\n" +
									"合的方式，层层民主推荐拟表彰对象，党委组织部牵头汇总了“七一”表彰对象名\n" +
									"单。在征求相关部门意见后，现将“七一”表彰对象名单（见附件）予以公示。\n"+
									"公示期间若对公示对象有不同意见，可以口头或书面形式向公示部门反映。为便\n"+
									"于核实，请反映人讲（署）明单位、姓名和联系电话。\n"+
									"公示时间：2018年6月11日至2018年6月15日\n"+
									"公示电话：路电：000-00000；联系人：钱进\n"+
									"公示部门：成都局集团公司党委组织部\n"+
									"地址：示例市示例路1号\n"+
									"邮编：000000\n"+
									"附件：党内先进集体、优秀个人和党内优质品牌名单\n"+
									"                                \n"+
									"                               2018年6月10日\n\n");
					qnm1.setFJ(SystemConstant.PartyPublic7);
					qnm1.setFJNAME("集团公司党委关于2018年“七一”表彰对象的公示.pdf");
					qnm1.setTBSJ(formatTime);
						
					queryNewsMessageList.add(qnm1);
					
					// The third message follows the same pattern, using a different SystemConstant
					// attachment and its own file name.
					QueryNewsMessage qnm2 = new QueryNewsMessage();
					qnm2.setID("12478ddd1gg23ddd54");
					qnm2.setTM("关于公示2016年度中管党费、总公司管党费、集团公司管党费收支情况的通知");
					qnm2.setNR("\n"+
								"集团公司所属各党委（总支）、党工委：\n"+
								"为增强党费工作透明度，根据《中共中国铁路总公司党组组织部关于公示2016年度中央组织部代中央管理党费和总公司党组组织部代总公司党组管理党费收支情况的通知》（组函〔2017〕13号）精神，现就面向集团公司各级党组织和党员公示2016年度中央组织部代中央管理党费（以下简称“中管党费”）、总公司党组组织部代总公司党组管理党费（以下简称“总公司管党费”）和集团公司党委组织部代集团公司党委管理党费（以下简称“集团公司管党费”）收支情况有关事项通知如下。\n"+
								"一、公示内容。2016年度中管党费、总公司管党费和集团公司管党费收支情况。\n"+
								"二、公示范围。集团公司各级党组织和党员。\n"+
								"三、公示方式。集团公司政治工作网上公示。\n"+
								"四、公示时间。2017年12月19日至12月27日（7个工作日）。\n"+
								"五、公示要求。集团公司所属各党组织要及时向基层党组织和党员传达本《通知》精神，公示2016年度中管党费、总公司管党费和集团公司管党费收支情况，并认真听取意见建议。办公网没有覆盖的地方，可通过支部生活会、文件传阅等方式进行公示。公示中，要加强舆情管控和引导，防止出现负面炒作。关于党费公示情况，严禁做任何宣传。\n"+
								"集团公司所属各党组织要结合实际，于2017年12月26日前，通过一定形式，将本级党组织管理的2016年度党费收支情况向所属基层党组织和党员进行公示，公示内容要具体、详细、准确，公示时间不少于7个工作日。\n"+
								"集团公司所属各党组织要认真总结中管党费、总公司管党费、局管党费公示情况，注意收集基层党组织和党员反映，形成专题总结报告，于2018年1月12日前报党委组织部（电子版报送路径：政工平台/组织部界面/资料上报/其他报表/2016年度党费公示）。党员个人也可通过书信、电子邮件等方式，直接向党委组织部反映意见建议。\n"+
								"电话：000―00000、00001（传真）\n"+
								"通信地址：示例市示例路1号 中国铁路成都局集团有限公司党委组织部\n"+
								"邮政编码：000000\n"+
								"局域网邮箱：人事处秘书\n"+
								"\n"+
								"附件：1.2016年度中管党费收支情况\n"+
								"2.2016年度总公司管党费收支情况\n"+
								"3.2016年度集团公司管党费收支情况\n"+
								"党委组织部\n"+
								"2017年12月18日\n");
					qnm2.setFJ(SystemConstant.PartyPublic5);
					qnm2.setFJNAME("附件：2016年度中管党费、总公司管党费和集团公司管党费收支情况.pdf");
					qnm2.setTBSJ(formatTime);
						
					queryNewsMessageList.add(qnm2);
					
					// The whole list travels as one JSON string under the message extra, and
					// moduleName repeats the tile label, so the receiving activity must read these
					// same keys.
					Intent intent2 = new Intent(mContext, FilePartyActivity.class);
					intent2.putExtra("moduleName", "公示栏");
					intent2.putExtra("message", new Gson().toJson(queryNewsMessageList));
					mContext.startActivity(intent2);
					
				}
			});
		}

		return convertView;

	}

	/**
	 * 设置请求的日志信息:<br/>
	 * 
	 * @param module
	 *            操作类型
	 * @param content
	 *            操作内容
	 * @return 日志参数列表
	 */
	public ArrayList<NameValuePair> setLogInfo(String module, String content) {
		// Builds five pairs in a fixed order: operationNum, which is always 1, then operator,
		// operatorName, operatorType and operatorContent.
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		// Uses EM_IDCARD from the shared person record and falls back to personCard only when it
		// is null, so an empty string is sent unchanged.
		nameValuePairList
				.add(new BasicNameValuePair("operator",
						SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
								: SystemConstant.person.EM_IDCARD));
		// The name follows the same null rule, using EM_NAME unless it is null and personName
		// otherwise.
		nameValuePairList.add(new BasicNameValuePair("operatorName",
				SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName
						: SystemConstant.person.EM_NAME));
		// module and content are passed through unchanged as the operation type and operation
		// content.
		nameValuePairList.add(new BasicNameValuePair("operatorType", module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent", content));
		return nameValuePairList;
	}

	/**
	 * 文件下载的initDownload方法:<br/>
	 * 
	 * @param downloadhandler
	 *            下载业务的handler
	 * @param nameValuePairList
	 *            封装发向服务端的数据
	 * @param urlString
	 *            String 下载文件的路径
	 */
	public void initDownload(Handler downloadhandler,
			List<NameValuePair> nameValuePairList, String urlString) {
		// The same handler goes to the thread and to its DownloadTaskNetObserve, so the caller
		// supplies one handler for both; each call starts a separate thread and returns at once.
		new DownloadThread(downloadhandler, nameValuePairList, urlString,
				new DownloadTaskNetObserve(downloadhandler)).start();
	}

}
