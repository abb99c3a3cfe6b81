/*
 * Frames a DXF section: build asks the subclass for its body, wraps it between the SECTION and
 * ENDSEC markers, then lets appendExtra add text after the footer. content keeps the last built
 * body, and the default appendExtra adds nothing.
 */
package com.garnovex.dxf.header;

import com.garnovex.dxf.DxfReader;

public abstract class Section {
	protected StringBuilder content;
	protected String sectionName;
	protected String sectionHeader;
	protected String sectionFooter;
	protected DxfReader document;

	public Section(DxfReader document) {
		sectionHeader = "0\nSECTION\n";
		sectionFooter = "0\nENDSEC\n";
		content = new StringBuilder();
		sectionName = "";
		this.document = document;
	}

	protected abstract StringBuilder buildContent();

	protected void appendExtra(StringBuilder builder) {
	}

	public StringBuilder build() {
		content = buildContent();
		StringBuilder builder = new StringBuilder();
		builder.append(sectionHeader);
		builder.append(content);
		builder.append(sectionFooter);
		appendExtra(builder);
		return builder;
	}
}
