/*
 * Lists a single option name, NormalizationOptions.
 */
package JalraTra;

public enum ConnectionOption {
	NormalizationOptions
}
