/*
 * Central table of Parse class names, column keys and integer network codes shared by the app's
 * screens, plus a lookup that turns a network code into a display name. The keys are the literal
 * column names sent to Parse, so changing one points reads and writes at a different column of
 * stored rows.
 */
package com.priteto.sharepa;

public final class ParseConstants {
	/**
	 * Codes run 0 to 6 without gaps; getNetworkNameByCode has a case for each, so a new code needs
	 * a new case there too.
	 */
	public static final int NETWORK_CODE_FACEBOOK = 0;
	public static final int NETWORK_CODE_TWITTER = 1;
	public static final int NETWORK_CODE_GOOGLEPLUS = 2;
    public static final int NETWORK_CODE_LINKEDIN = 3;
    public static final int NETWORK_CODE_FACEBOOK_PAGE = 4;
    public static final int NETWORK_CODE_FACEBOOK_GROUP = 5;
    public static final int NETWORK_CODE_FLICKR = 6;
	
	// UserPosts keys
	public static final String USERPOSTS = "UserPosts";
	public static final String USERPOSTS_CONTENT = "txt_content";
	public static final String USERPOSTS_BELONGS_TO = "rel_belongs_to";
	public static final String USERPOSTS_ARRAY_NETWORKS = "arr_selected_networks";
	public static final String USERPOSTS_ARCHIVED = "bool_archived";
	public static final String USERPOSTS_DATE_WHEN = "date_when";
    public static final String USERPOSTS_IMAGE = "txt_attached_img";

	// UserNetworks keys
	public static final String USERNETWORKS_USER = "rel_belongs_to";
	public static final String USERNETWORKS_TYPE = "int_type";
	public static final String USERNETWORKS_ID = "txt_id";
	public static final String USERNETWORKS_NAME = "txt_name";
	public static final String USERNETWORKS_TOKEN = "txt_token";
	public static final String USERNETWORKS_TOKEN_SECRET = "txt_token_secret";
	public static final String USERNETWORKS_ISLINKED = "bool_islinked";

    // UserNetworkId keys
    public static final String USER_ARRAY_HANDLES = "txt_handles_arr";
    public static final String USER_ARRAY_TOKENS = "txt_token_arr";
    
	// Put rss field keys
	public static final String ARRAY_USER_RSS_FEED = "arr_user_feed";

    //WeeklySchedule
    public static final String WEEKLYSCHEDULE = "WeeklySchedule";
    /**
     * Index 0 is Monday through index 6 Sunday; ScheduleActivity pairs index i with the fragment's
     * day list i when saving.
     */
    public static final String[] WEEKLYSCHEDULE_ARR = new String[]{"arr_mon", "arr_tue", "arr_wed", "arr_thu", "arr_fri", "arr_sat", "arr_sun"};
    public static final String WEEKLYSCHEDULE_USER = "rel_belongs_to";

	/**
	 * Returns name of network, according to its code (ParseConstants.NETWORK_CODE_*)
	 * @param pCode code of the network
	 * @return name of the network
	 */
	public static final String getNetworkNameByCode(int pCode) {
		// Stays null for any code without a case, so for example 7 or -1 returns null and callers
		// must handle that.
		String toReturn = null;
		switch (pCode) {
			case NETWORK_CODE_FACEBOOK:
				toReturn = "Facebook";
				break;
			case NETWORK_CODE_TWITTER:
				toReturn = "Twitter";
				break;
			case NETWORK_CODE_GOOGLEPLUS:
				toReturn = "Google+";
				break;
			case NETWORK_CODE_LINKEDIN:
				toReturn = "LinkedIn";
				break;
            case NETWORK_CODE_FACEBOOK_PAGE:
                toReturn = "Facebook Page";
                break;
            case NETWORK_CODE_FACEBOOK_GROUP:
                toReturn = "Facebook Group";
                break;
            case NETWORK_CODE_FLICKR:
                toReturn = "Flickr";
		}
		return toReturn;
	}
}
