/*
 * Plain holder for a host name and its IPv4 and IPv6 address strings, all null until set.
 */
package it.zh.gpop.dati;

public class NetworkInterfaceInfo {
	
	private String hostName = null;
	public String getHostName() {
		return hostName;
	}
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	public String[] getHostIP4Address() {
		return hostIP4Address;
	}
	/**
	 * The arrays are stored as given, so later changes made by the caller through the same array
	 * show up here.
	 */
	public void setHostIP4Address(String[] hostIPAddress) {
		this.hostIP4Address = hostIPAddress;
	}

	public String[] getHostIP6Address() {
		return hostIP6Address;
	}
	public void setHostIP6Address(String[] hostIP6Address) {
		this.hostIP6Address = hostIP6Address;
	}
	private String[] hostIP4Address = null;
	private String[] hostIP6Address = null;
	
	public NetworkInterfaceInfo() {
		
	}
	
	
	
	
}
