/*
 * Records one release: links to a LeaseApplication and a LeaseExtinguisherSubForm, the
 * ProviderUser involved, a release time string and a URL, all set and read through plain accessors
 * with no checks.
 */
package app.extinguisher;

import java.io.Serializable;

public class LeaseRelease implements Serializable {
    
    private Integer id;
    /**
     * The base form and sub form are separate references; nothing here checks that the sub form
     * belongs to the base form.
     */
    private LeaseApplication leaseExtinguisherBaseForm;
    private LeaseExtinguisherSubForm leaseExtinguisherSubForm;
    private String releaseTime;
    
    /**
     * Stored as given; its form is not checked here.
     */
    private String url;
    
    private ProviderUser user;

    public LeaseRelease() {
    }

    public Integer getId() {
        return id;
    }

    public LeaseApplication getLeaseExtinguisherBaseForm() {
        return leaseExtinguisherBaseForm;
    }

    public LeaseExtinguisherSubForm getLeaseExtinguisherSubForm() {
        return leaseExtinguisherSubForm;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public String getUrl() {
        return url;
    }

    public ProviderUser getUser() {
        return user;
    }
    
    public void setId(Integer id) {
        this.id = id;
    }

    public void setLeaseExtinguisherBaseForm(LeaseApplication leaseExtinguisherBaseForm) {
        this.leaseExtinguisherBaseForm = leaseExtinguisherBaseForm;
    }

    public void setLeaseExtinguisherSubForm(LeaseExtinguisherSubForm leaseExtinguisherSubForm) {
        this.leaseExtinguisherSubForm = leaseExtinguisherSubForm;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUser(ProviderUser user) {
        this.user = user;
    }
    
}
