/*
 * Carries one evaluation record: the object being assessed, the checking and responsible people,
 * the scoring figures, the year and month it belongs to, and descriptive text. All state lives in
 * private fields behind getters and setters that pass values straight through, with no validation
 * or cross-field logic. Numeric fields are primitives, so an id, flag or score that was never set
 * reads as 0 rather than null.
 */
package com.veldadex.aqjd.Element;

public class Resumption4Aqjd {
	/**
	 * checkType, evaluateWay and evaluateType are separate int codes. Nothing in this class ties
	 * them together or limits their values.
	 */
	private int checkType;//评价类型
	private int accidentId;//事故ID
	private String allName;//被考核对象名称
	private int checkEvaluateConfigId;//检查考核配置ID
	private int checkOrProblemId;//检查单ID
	private String checkPersonIdCard;//检查人身份证
	private String checkPersonName;//检查人姓名
	/**
	 * The double fields are independent of each other. score is stored exactly as set and is not
	 * derived here from scoreStandard, scoreRatio or checkRatio.
	 */
	private double checkRatio;//系数
	/**
	 * This field and the is* flags are ints rather than booleans, so any int value is accepted,
	 * not just two states.
	 */
	private int cheWuType;//是否技改状态，客车车务段,动车所
	private String code;//编号
	private String codeAddition;//编号附录
	/**
	 * createTime is text, so its format is whatever the caller supplies. The class does no parsing
	 * or ordering on it.
	 */
	private String createTime;//创建时间
	private String evaluateContent;//评价内容
	private int evaluateWay;//评价方式
	private String gradation;//等级
	/**
	 * Because the field is named isDongche, its getter is getIsDongche and the JavaBeans property
	 * name is isDongche, not dongche. The same holds for isGaotie and isKeche.
	 */
	private int isDongche;//是否动车所
	private int isGaotie;//是否高铁 高铁动车
	private int id;//考核ID
	private int isKeche;//是否客车 客车车务段
	private String level;//级别
	/**
	 * month and year are stored without range checks. month reads 0 when never set and can hold
	 * values outside 1 to 12.
	 */
	private int month;//月份
	private String responsibeIdCard;//责任人身份证
	private String responsibePersonName;//责任人名称
	private int personGradationRatioId;//责任人岗位分档系数ID
	private String riskNames;//风险库名
	private double score;//得分
	private double scoreRatio;//得分系数
	private double scoreStandard;//标准分
	private int year;//年份
	private int evaluateType;//考核方式
	public int getCheckType() {
		return checkType;
	}
	public void setCheckType(int checkType) {
		this.checkType = checkType;
	}
	public int getAccidentId() {
		return accidentId;
	}
	public void setAccidentId(int accidentId) {
		this.accidentId = accidentId;
	}
	public String getAllName() {
		return allName;
	}
	public void setAllName(String allName) {
		this.allName = allName;
	}
	public int getCheckEvaluateConfigId() {
		return checkEvaluateConfigId;
	}
	public void setCheckEvaluateConfigId(int checkEvaluateConfigId) {
		this.checkEvaluateConfigId = checkEvaluateConfigId;
	}
	public int getCheckOrProblemId() {
		return checkOrProblemId;
	}
	public void setCheckOrProblemId(int checkOrProblemId) {
		this.checkOrProblemId = checkOrProblemId;
	}
	public String getCheckPersonIdCard() {
		return checkPersonIdCard;
	}
	public void setCheckPersonIdCard(String checkPersonIdCard) {
		this.checkPersonIdCard = checkPersonIdCard;
	}
	public String getCheckPersonName() {
		return checkPersonName;
	}
	public void setCheckPersonName(String checkPersonName) {
		this.checkPersonName = checkPersonName;
	}
	public double getCheckRatio() {
		return checkRatio;
	}
	public void setCheckRatio(double checkRatio) {
		this.checkRatio = checkRatio;
	}
	public int getCheWuType() {
		return cheWuType;
	}
	public void setCheWuType(int cheWuType) {
		this.cheWuType = cheWuType;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getCodeAddition() {
		return codeAddition;
	}
	public void setCodeAddition(String codeAddition) {
		this.codeAddition = codeAddition;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getEvaluateContent() {
		return evaluateContent;
	}
	public void setEvaluateContent(String evaluateContent) {
		this.evaluateContent = evaluateContent;
	}
	public int getEvaluateWay() {
		return evaluateWay;
	}
	public void setEvaluateWay(int evaluateWay) {
		this.evaluateWay = evaluateWay;
	}
	public String getGradation() {
		return gradation;
	}
	public void setGradation(String gradation) {
		this.gradation = gradation;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getIsDongche() {
		return isDongche;
	}
	public void setIsDongche(int isDongche) {
		this.isDongche = isDongche;
	}
	public int getIsGaotie() {
		return isGaotie;
	}
	public void setIsGaotie(int isGaotie) {
		this.isGaotie = isGaotie;
	}
	public int getIsKeche() {
		return isKeche;
	}
	public void setIsKeche(int isKeche) {
		this.isKeche = isKeche;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public int getMonth() {
		return month;
	}
	public void setMonth(int month) {
		this.month = month;
	}
	public int getPersonGradationRatioId() {
		return personGradationRatioId;
	}
	public void setPersonGradationRatioId(int personGradationRatioId) {
		this.personGradationRatioId = personGradationRatioId;
	}
	public String getResponsibeIdCard() {
		return responsibeIdCard;
	}
	public void setResponsibeIdCard(String responsibeIdCard) {
		this.responsibeIdCard = responsibeIdCard;
	}
	public String getResponsibePersonName() {
		return responsibePersonName;
	}
	public void setResponsibePersonName(String responsibePersonName) {
		this.responsibePersonName = responsibePersonName;
	}
	public String getRiskNames() {
		return riskNames;
	}
	public void setRiskNames(String riskNames) {
		this.riskNames = riskNames;
	}
	public double getScore() {
		return score;
	}
	public void setScore(double score) {
		this.score = score;
	}
	public double getScoreRatio() {
		return scoreRatio;
	}
	public void setScoreRatio(double scoreRatio) {
		this.scoreRatio = scoreRatio;
	}
	public double getScoreStandard() {
		return scoreStandard;
	}
	public void setScoreStandard(double scoreStandard) {
		this.scoreStandard = scoreStandard;
	}
	/**
	 * The int overload widens its argument to double. A call such as setScoreStandard(5) selects
	 * this method and stores 5.0, the same result the double overload gives for 5.0.
	 */
	public void setScoreStandard(int scoreStandard) {
		this.scoreStandard = scoreStandard;
	}
	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}
	public int getEvaluateType() {
		return evaluateType;
	}
	public void setEvaluateType(int evaluateType) {
		this.evaluateType = evaluateType;
	}


}
