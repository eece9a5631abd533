package com.priteto.sharepa;

/**
 * POD class that encapsulates the details and the possible user that
 * is connected to a network into one drawer item
 */
public class NetworkDrawerItem {
    /**
     * Null when the item was built from a network type alone, with no linked account.
     */
    public UserNetwork userNetwork;
    // either your username or your name depending
    // on the network
    public String networkName;
    // type of the network
    public int networkType;
    // Whether this network has previously been linked by this user
    // or not
    public boolean isNetworkLinked;

    public NetworkDrawerItem(){}

    public NetworkDrawerItem(int networkType) {
        this.userNetwork = null;
        this.networkType = networkType;
        // Without a linked account, the label falls back to the generic network name for the type.
        this.networkName = ParseConstants.getNetworkNameByCode(networkType);
        this.isNetworkLinked = false;
    }

    public NetworkDrawerItem(UserNetwork userNetwork, boolean isNetworkLinked) {
        this.userNetwork = userNetwork;
        // Requires a non-null userNetwork; a null one throws here.
        this.networkName = userNetwork.getName();
        this.networkType = userNetwork.getType();
        this.isNetworkLinked = isNetworkLinked;
    }

    /**
     * Type 1 is the code this app passes when a Twitter account is linked, so a linked account's
     * name is shown as an @ handle.
     */
    @Override
    public String toString() {
        // a linked network of type 1 shows the name as a handle
        return networkType == ParseConstants.NETWORK_CODE_TWITTER && isNetworkLinked ?
                "@" + this.networkName : this.networkName;
    }
}
