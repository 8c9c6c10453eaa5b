/*
 * Groups the home page sections, one public list field per section; every field starts null until
 * other code assigns it, and editorSuggestList is typed as ArrayList rather than List.
 */
package com.pelnelio.prettymovie.info;

import java.util.ArrayList;
import java.util.List;

public class HomePageInfo {
	public List<ShanlinkCarouselMovieInfo> carouselList; // 首页的轮播列表
	public List<ShanlinkTopicInfo> topicInfoList;
	public List<ShanlinkAdMovieInfo> adList; // 轮播下面的广告列表
	public List<ShanlinkChannelMovieInfo> topic15List; // 15专题视频列表
	public List<ShanlinkMicroMovieInfo> microMovieList; // 微电影列表
	public List<ShanlinkChannelMovieInfo> topic5List; // 5专题视频列表
	public ArrayList<ShanlinkEditorSuggestMovieInfo> editorSuggestList; // 编辑推荐列表
	public List<ShanlinkMovieCategoryInfo> movieCategoryList; // 电影分类列表
	
}
