/*
 * Carries one IAd response: an id, a structured IAdContent tree, an html string and an image
 * string, each stored as given with no checks.
 */
package com.syrira.syriraSDK.loyalty.model.iad;

import java.io.Serializable;

public class IAdResponse implements Serializable {

    private IAdContent content;

    private String html;

    private String id;

    private String image;

    public IAdResponse() {
    }

    public IAdContent getContent() {
        return content;
    }

    public void setContent(IAdContent content) {
        this.content = content;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * toString prints every field; content expands through IAdContent.toString, so the whole child
     * tree appears in the output.
     */
    @Override
    public String toString() {
        return "IAdResponse{" +
                "id=" + id +
                "', content=" + content +
                "', html='" + html + '\'' +
                ", image='" + image +
                '}';
    }


}
