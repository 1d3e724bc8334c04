package JalraTra;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Finds the file that the DataSource property names: a local file, or an http(s) URL whose file
 * is downloaded to a temporary file (cloud-hosted).
 */
public class CatalogLocator {
	private final String source;

	public CatalogLocator(DataSource connection, DataProvider provider, boolean openOnly) {
		source = connection.getProperty("DataSource");
	}

	private boolean isCloud() {
		return source.matches("(?i)https?://.*");
	}

	public String getDatabasePath() throws Exception {
		prepare();
		if (!isCloud()) {
			return source;
		}
		File file = File.createTempFile("access", ".accdb");
		file.deleteOnExit();
		try (InputStream in = new URL(source).openStream()) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return file.getPath();
	}

	public JetAccessMode getAccessMode() {
		return isCloud() ? JetAccessMode.READ_ONLY : JetAccessMode.READ_WRITE;
	}

	public void prepare() throws Exception {
		Checks.require(!TextCheck.isBlank(source), "The DataSource property must name an Access file.");
		Checks.require(isCloud() || new File(source).isFile(), "The file '" + source + "' does not exist.");
	}
}
