/*
 * Mutable pair of a local resource path and its version code, both strings, set together by the
 * constructor or separately through the setters.
 */
package com.zenteno.taldedor.pywhybrid.model;

public class LocalSourceConfig {

	private String sourcePath ;

	private String sourceVersionCode ;
	
	public LocalSourceConfig(String sourcePath, String sourceVersionCode) {
		super();
		this.sourcePath = sourcePath;
		this.sourceVersionCode = sourceVersionCode;
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}

	public String getSourceVersionCode() {
		return sourceVersionCode;
	}

	public void setSourceVersionCode(String sourceVersionCode) {
		this.sourceVersionCode = sourceVersionCode;
	}

}
