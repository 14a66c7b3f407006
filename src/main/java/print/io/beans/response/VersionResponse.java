/*
 * Reads version information from a reply: a version string, a version number and whether an
 * upgrade is forced, with a toString that prints all three.
 */
package print.io.beans.response;

import org.json.JSONObject;

public class VersionResponse
{
	private String version;
	private int numberOfVersion;
	private boolean forceUpgrade;

	public VersionResponse(JSONObject json) {
		this.version = json.optString("Version");
		// The JSON key is Number; a missing or non-numeric value gives 0.
		this.numberOfVersion = json.optInt("Number");
		// A missing flag gives false, so isForceUpgrade returns false when the reply omits it.
		this.forceUpgrade = json.optBoolean("ForceUpgrade");
	}

	public int getNumberOfVersion() {
		return numberOfVersion;
	}

	public String getVersion() {
		return version;
	}

	public boolean isForceUpgrade() {
		return forceUpgrade;
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder("Version [");
		stringBuilder.append("version=");
		stringBuilder.append(version);
		stringBuilder.append(", numberOfVersion=");
		stringBuilder.append(numberOfVersion);
		stringBuilder.append(", forceUpgrade=");
		stringBuilder.append(forceUpgrade);
		stringBuilder.append("]");
		return stringBuilder.toString();
	}
}
