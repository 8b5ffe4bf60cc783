/*
 * Gson-mapped envelope record holding ids, sender, recipient, subject, description, request and
 * signed times, status and a list of DocumentSign entries, keyed by snake_case or plain JSON
 * names. Times and status stay raw strings with no parsing or validation. Getters and setters only
 * read and write fields, and toString joins every field into one multi-line text.
 */
package com.elnovik.wisesign.seychelles.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Envelop implements Serializable
{
    @SerializedName("envelop_id")
    private String envelopId;

    @SerializedName("sender")
    private String sender;

    @SerializedName("recipient")
    private String recipient;

    @SerializedName("subject")
    private String subject;

    @SerializedName("description")
    private String description;

    /**
     * Kept as the raw JSON string; no time format is assumed or checked here.
     */
    @SerializedName("request_time")
    private String requestTime;

    @SerializedName("signed_time")
    private String signedTime;

    @SerializedName("status")
    private String status;

    /**
     * This stays null when the JSON has no "documents" key, and toString then prints null.
     */
    @SerializedName("documents")
    private List<DocumentSign> documents;

    public String getDescription()
    {
        return description;
    }

    /**
     * Returns the stored list reference itself, so changes made by the caller reach this envelope.
     */
    public List<DocumentSign> getDocuments()
    {
        return documents;
    }

    public String getEnvelopId()
    {
        return envelopId;
    }

    public String getRecipient()
    {
        return recipient;
    }

    public String getRequestTime()
    {
        return requestTime;
    }

    public String getSender()
    {
        return sender;
    }

    public String getSignedTime()
    {
        return signedTime;
    }

    public String getStatus()
    {
        return status;
    }

    public String getSubject()
    {
        return subject;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * Stores the caller's list reference, so later edits to that list show up here.
     */
    public void setDocuments(List<DocumentSign> documents)
    {
        this.documents = documents;
    }

    public void setEnvelopId(String envelopId)
    {
        this.envelopId = envelopId;
    }

    public void setRecipient(String recipient)
    {
        this.recipient = recipient;
    }

    public void setRequestTime(String requestTime)
    {
        this.requestTime = requestTime;
    }

    public void setSender(String sender)
    {
        this.sender = sender;
    }

    public void setSignedTime(String signedTime)
    {
        this.signedTime = signedTime;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    /**
     * Each field sits on its own line after a label; unset fields print as null because string
     * concatenation renders null references that way.
     */
    @Override
    public String toString() {
        return "envelopId:" + getEnvelopId() +
                "\nSender:" + getSender() +
                "\nrecipient:" + getRecipient() +
                "\nsubject:" + getSubject() +
                "\ndescription:" + getDescription() +
                "\nrequest_time:" + getRequestTime() +
                "\nsigned_time:" + getSignedTime() +
                "\nstatus:" + getStatus() +
                "\ndocuments" + String.valueOf(getDocuments());

    }
}
