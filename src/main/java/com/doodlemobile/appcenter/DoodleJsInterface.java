package com.doodlemobile.appcenter;

// The page's "doodle" object; it exposes no methods.
public class DoodleJsInterface {

	public DoodleJsInterface(MoreGamesActivity moreGames) {
	}
}
