/*
 * Plain holder of three public lists, two sharing one element type.
 */
package com.pelnelio.prettymovie.info;

import java.util.List;

public class DiscoveryPageInfo {
	public List<ShanlinkAdMovieInfo> adList;
	public List<ShanlinkEditorSuggestMovieInfo> suggestList;
	public List<ShanlinkEditorSuggestMovieInfo> webSiteList;
}
