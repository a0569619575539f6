/*
 * Pairs a request with its response and a finished flag. The flag starts false and changes only
 * through setFinished.
 */
package com.mivetec.es.communicate.proto;

public class Packet {

	boolean finished;

	ReqRecord request;

	RespRecord response;

	public Packet(ReqRecord request, RespRecord response) {
		this.request = request;
		this.response = response;
	}

	public ReqRecord getRequest() {
		return request;
	}

	public void setRequest(ReqRecord request) {
		this.request = request;
	}

	public RespRecord getResponse() {
		return response;
	}

	public void setResponse(RespRecord response) {
		this.response = response;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	@Override 
	public String toString() {
		// The pattern matches a run of carriage returns followed by newlines, so "a\r\nb" becomes
		// "a b" and the packet prints on one line.
		String rn = "\r*\n+";
		StringBuilder sb = new StringBuilder();
		sb.append(" finished:" + finished);
		sb.append(" request:: " + this.request);
		sb.append(" response:: " + this.response);
		return sb.toString().replaceAll(rn, " ");

	}

}
