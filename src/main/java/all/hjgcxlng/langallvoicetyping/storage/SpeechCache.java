package all.hjgcxlng.langallvoicetyping.storage;

import java.util.ArrayList;

/**
 * The speeches that the list screen last loaded.
 */
public class SpeechCache {
    public static ArrayList<SpeechItem> speeches = new ArrayList<SpeechItem>();
}
