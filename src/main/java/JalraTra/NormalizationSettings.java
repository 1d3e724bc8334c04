package JalraTra;

/**
 * How statements are normalized: without names every step is on, else only the steps named.
 */
public class NormalizationSettings {
	final boolean dropQualifiers;

	private NormalizationSettings(boolean dropQualifiers) {
		this.dropQualifiers = dropQualifiers;
	}

	public static NormalizationSettings fromNames(String[] names) {
		return new NormalizationSettings(names == null || TextUtil.containsText(names, "DropQualifiers", true));
	}
}
