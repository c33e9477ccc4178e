/*
 * Holds the scene, request and XML element of one parse, tied to the owning NlpParser.
 */
package tv.yuyin.ai.appdata;

import org.w3c.dom.Element;

/**
 * cache parse data
 * 
 */
public final class ParseContext {

	public SceneData scene;
	public ParseRequest recognizer;
	public Element xml;

	final NlpParser owner;

	public ParseContext(NlpParser parser) {
		this.owner = parser;
	}

}
