/*
 * Serializable page of query results: the rows plus a total record count.
 */
package app.extinguisher;

import java.io.Serializable;
import java.util.List;

public class PageResult implements Serializable{
	
	private List<Object> data;
	private long totalRecord;
	

	public PageResult(){}
	/**
	 * A null count throws NullPointerException when unboxed into the long field.
	 */
	public PageResult(List<Object> data,Long count){
		this.totalRecord=count;
		this.data=data;
	}
	
	/**
	 * Total is the list size, so 10 rows gives 10. Null data throws.
	 */
	public PageResult(List<Object> data){
		this.data=data;
		this.totalRecord=data.size();
	}
	public List<Object> getData(){
		return data;
	}
	public long getTotalRecord() {
		return totalRecord;
	}
	public void setData(List<Object> data) {
		this.data = data;
	}
	public void setTotalRecord(long totalRecord) {
		this.totalRecord = totalRecord;
	}
	
}
