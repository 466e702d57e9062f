/*
 * Read-only practical exam result in which every field, including the deducted and total points,
 * is a string, so callers must parse the scores before doing any arithmetic. Gson matches these
 * field names to JSON keys by default, so renaming a field stops it being filled.
 */
package com.exam.information;

/**
 * 实作成绩记录，由服务器返回的 JSON 经 Gson 填充
 */
public class PracticeEntry {
	private String year;			//年度
	private String projName;		//实作项目
	private String entryTime;		//考试时间
	private String teacher;			//裁判
	private String teacherCmt;		//裁判评语
	private String dockPoints;		//扣分
	private String totalPoints;		//得分
	private String fileUrl;			//附件

	public String getYear() {
		return year;
	}
	public String getProjName() {
		return projName;
	}
	public String getEntryTime() {
		return entryTime;
	}
	public String getTeacher() {
		return teacher;
	}
	public String getTeacherCmt() {
		return teacherCmt;
	}
	public String getDockPoints() {
		return dockPoints;
	}
	public String getTotalPoints() {
		return totalPoints;
	}
	public String getFileUrl() {
		return fileUrl;
	}
}
