package all.hjgcxlng.langallvoicetyping.storage;

/**
 * One saved speech, a row of SpeechDatabase: strLang1 is its text, strLang2 its title and
 * tagLang1 the language tag it was spoken in.
 */
public class SpeechItem {
    private String id, strLang1, strLang2, tagLang1, tagLang2, fav;

    public void setId(String id) {
        this.id = id;
    }

    public void setStrLang1(String strLang1) {
        this.strLang1 = strLang1;
    }

    public void setStrLang2(String strLang2) {
        this.strLang2 = strLang2;
    }

    public void setTagLang1(String tagLang1) {
        this.tagLang1 = tagLang1;
    }

    public void setTagLang2(String tagLang2) {
        this.tagLang2 = tagLang2;
    }

    public void setFav(String fav) {
        this.fav = fav;
    }

    public String getText() {
        return strLang1;
    }

    public String getTitle() {
        return strLang2;
    }

    public String getLanguage() {
        return tagLang1;
    }
}
