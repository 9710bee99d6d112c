/*
 * Serializable record tied to one lease form only by that form's Integer id. It holds name fields
 * (strFuzeren, strFuzerenUsername, strHeaderPerson), a phone, times as strings, type and result
 * codes, an abnormal-item count with a text list of abnormal items, comments, and three
 * satisfaction ratings. Every member is a plain getter or setter; nothing is validated or derived
 * from another field.
 */
package app.extinguisher;

import java.io.Serializable;

public class ReturnVisit implements Serializable {

	/**
	 * A Long id, while leaseExtinguisherSubFormId below is an Integer matching
	 * LeaseExtinguisherSubForm.id.
	 */
	private Long id;
	/**
	 * Links to a form by id alone. No form object is held, so loading the form is left to the
	 * caller.
	 */
	private Integer leaseExtinguisherSubFormId;
	private String strFuzeren;
	private String strFuzerenUsername;
	private String phoneNumber;
	private String strHeaderPerson;
	
	/**
	 * Nullable Boolean with no default, so a fresh instance returns null, not false, and unboxing
	 * it then throws NullPointerException.
	 */
	private Boolean autoInsert;
	private String applyTime;
	private String completeTime;

	/**
	 * huifangDate and strHuifangDate are two separate strings. Setting one leaves the other
	 * unchanged.
	 */
	private String huifangDate;
	private String strHuifangDate;
	/**
	 * Type code with no range or allowed-value check here.
	 */
	private Integer huifangType;
	private String questionsAndResults;
	
	/**
	 * Result is a plain Integer code; any value, or null, is kept as given.
	 */
	private Integer result;
	
	/**
	 * abnormalQuantity is not counted from str_leaseExtinguisherAbnormalItems. A caller that lists
	 * three abnormal items in the text must also set this to 3 itself.
	 */
	private Integer abnormalQuantity;
	private String commentsAndSuggestions;
	private String memo;

	/**
	 * The abnormal items are held as one string rather than a collection, so any structure inside
	 * it is parsed and built outside this class.
	 */
	private String str_leaseExtinguisherAbnormalItems;

	/**
	 * The three ratings are nullable Integers with no range enforced, so any integer or null is
	 * stored as given.
	 */
	private Integer situationServiceAttitude;	// 服务人员态度满意
	private Integer situationLogistics;	// 物流满意度
	private Integer situationPushMsg;	// 推送信息满意

	
	public Integer getAbnormalQuantity() {
		return abnormalQuantity;
	}

	public String getApplyTime() {
		return applyTime;
	}

	public Boolean getAutoInsert() {
		return autoInsert;
	}

	public String getCommentsAndSuggestions() {
		return commentsAndSuggestions;
	}

	public String getCompleteTime() {
		return completeTime;
	}

	public String getHuifangDate() {
		return huifangDate;
	}

	public Integer getHuifangType() {
		return huifangType;
	}

	public Long getId() {
		return id;
	}

	public Integer getLeaseExtinguisherSubFormId() {
		return leaseExtinguisherSubFormId;
	}

	public String getMemo() {
		return memo;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getQuestionsAndResults() {
		return questionsAndResults;
	}

	public Integer getResult() {
		return result;
	}

	public Integer getSituationLogistics() {
		return situationLogistics;
	}

	public Integer getSituationPushMsg() {
		return situationPushMsg;
	}

	public Integer getSituationServiceAttitude() {
		return situationServiceAttitude;
	}

	public String getStrFuzeren() {
		return strFuzeren;
	}

	public String getStrFuzerenUsername() {
		return strFuzerenUsername;
	}

	public String getStrHeaderPerson() {
		return strHeaderPerson;
	}

	public String getStrHuifangDate() {
		return strHuifangDate;
	}

	public String getStr_leaseExtinguisherAbnormalItems() {
		return str_leaseExtinguisherAbnormalItems;
	}

	public void setAbnormalQuantity(Integer abnormalQuantity) {
		this.abnormalQuantity = abnormalQuantity;
	}

	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}

	public void setAutoInsert(Boolean autoInsert) {
		this.autoInsert = autoInsert;
	}

	public void setCommentsAndSuggestions(String commentsAndSuggestions) {
		this.commentsAndSuggestions = commentsAndSuggestions;
	}

	public void setCompleteTime(String completeTime) {
		this.completeTime = completeTime;
	}

	public void setHuifangDate(String huifangDate) {
		this.huifangDate = huifangDate;
	}

	public void setHuifangType(Integer huifangType) {
		this.huifangType = huifangType;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setLeaseExtinguisherSubFormId(Integer leaseExtinguisherSubFormId) {
		this.leaseExtinguisherSubFormId = leaseExtinguisherSubFormId;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setQuestionsAndResults(String questionsAndResults) {
		this.questionsAndResults = questionsAndResults;
	}

	public void setResult(Integer result) {
		this.result = result;
	}

	public void setSituationLogistics(Integer situationLogistics) {
		this.situationLogistics = situationLogistics;
	}

	public void setSituationPushMsg(Integer situationPushMsg) {
		this.situationPushMsg = situationPushMsg;
	}

	public void setSituationServiceAttitude(Integer situationServiceAttitude) {
		this.situationServiceAttitude = situationServiceAttitude;
	}

	public void setStrFuzeren(String strFuzeren) {
		this.strFuzeren = strFuzeren;
	}

	public void setStrFuzerenUsername(String strFuzerenUsername) {
		this.strFuzerenUsername = strFuzerenUsername;
	}

	public void setStrHeaderPerson(String strHeaderPerson) {
		this.strHeaderPerson = strHeaderPerson;
	}

	public void setStrHuifangDate(String strHuifangDate) {
		this.strHuifangDate = strHuifangDate;
	}

	public void setStr_leaseExtinguisherAbnormalItems(String str_leaseExtinguisherAbnormalItems) {
		this.str_leaseExtinguisherAbnormalItems = str_leaseExtinguisherAbnormalItems;
	}

}
