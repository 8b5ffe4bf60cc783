/*
 * Gives the app one entry point for its stored accounts, certificate models, certificates,
 * documents and e-signatures by forwarding each call to a matching DAO. The constructor takes the
 * SQLCipher handle from VirtualTokenDatabase once and passes it to most DAO calls, while some
 * delete, count and existence calls hand no handle to the DAO. A shared instance is kept in a
 * static field: getInstance builds it lazily and createInstance replaces it, so code that reopens
 * the database can get a repository holding the new handle.
 */
package app.database.token;

import android.content.Context;

import app.db.dao.AccountDao;
import app.db.dao.CertificateDao;
import app.db.dao.CertificateModelDao;
import app.db.dao.DocumentDao;
import app.db.dao.ESignDao;
import app.db.dao.SessionDao;

import com.elnovik.wisesign.seychelles.app.model.Account;
import com.elnovik.wisesign.seychelles.app.model.CertificateModel;
import com.elnovik.wisesign.seychelles.app.model.CertificateWK;
import com.elnovik.wisesign.seychelles.app.model.DocumentWK;
import com.elnovik.wisesign.seychelles.app.model.ESign;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class TokenRepository {

    private static TokenRepository instance = null;
    /**
     * Read once in the constructor, so it is null if the repository is built before
     * VirtualTokenDatabase.open succeeds, and it keeps pointing at the old object after close or
     * changePassword assign a new handle there.
     */
    private SQLiteDatabase database;
    private AccountDao accountDao;
    private CertificateModelDao certificateModelDao;
    private CertificateDao certificateWKDao;
    private SessionDao profileDao;
    private DocumentDao documentWKDao;
    private ESignDao eSignDao;

    public TokenRepository(Context context) {
        this.database = VirtualTokenDatabase.getInstance(context).getDatabase();
        this.accountDao = new AccountDao(context);
        this.certificateModelDao = new CertificateModelDao(context);
        this.certificateWKDao = new CertificateDao(context);
        this.profileDao = new SessionDao(context);
        this.documentWKDao = new DocumentDao(context);
        this.eSignDao = new ESignDao(context);
    }

    /**
     * Lazy and unsynchronized; the context is used only when no instance exists yet, and later
     * arguments are ignored.
     */
    public static TokenRepository getInstance(Context context) {
        if (instance == null) {
            instance = new TokenRepository(context);
        }
        return instance;
    }

    /**
     * Always builds a new repository, picking up whatever handle VirtualTokenDatabase holds now,
     * along with new DAO objects.
     */
    public static TokenRepository createInstance(Context context) {
        instance = new TokenRepository(context);
        return instance;
    }

    public Account getAccount(String accountId) {
        return this.accountDao.getAccount(accountId, this.database);
    }

    public long insertAccount(Account account) {
        return this.accountDao.saveAccount(account, this.database);
    }

    public int updateAccount(Account account) {
        return this.accountDao.updateAccount(account, this.database);
    }

    public long insertCertificateModel(CertificateModel certificateModel) {
        return this.certificateModelDao.insertCertificateModel(certificateModel, this.database);
    }

    public int updateCertificateModel(CertificateModel certificateModel) {
        return this.certificateModelDao.updateCertificateModel(certificateModel, this.database);
    }

    public int deleteCertificateModel(CertificateModel certificateModel) {
        return this.certificateModelDao.deleteCertificateModel(certificateModel, this.database);
    }

    /**
     * The DAO reports a boolean, mapped to 1 or 0 so this matches the row-count style of the other
     * delete methods.
     */
    public int deleteCertificateWK(CertificateWK certificateWK) {
        return this.certificateWKDao.deleteCertificate(certificateWK) ? 1 : 0;
    }

    public int updateCertificateModelPin(CertificateModel certificateModel, String pin) {
        return this.certificateModelDao.updateCertificateModelPin(certificateModel, pin, this.database);
    }

    /**
     * Forwards to the DAO's updateStatus with the given pin and the shared handle.
     */
    public int updateCertificateWKPin(CertificateWK certificateWK, String systemPin) {
        return this.certificateWKDao.updateStatus(certificateWK, systemPin, this.database);
    }

    public long insertCertificateWK(CertificateWK certificateWK) {
        return this.certificateWKDao.insertCertificate(certificateWK, this.database);
    }

    public void insertCertificateWKs(List<CertificateWK> certificates) {
        this.certificateWKDao.saveCertificates(certificates, this.database);
    }

    public void updateCertificateModels(List<CertificateModel> certificateModels, String pin) {
        this.certificateModelDao.updateCertificateModels(certificateModels, pin, this.database);
    }

    /**
     * Unlike the other writes, document saves and deletes may throw checked exceptions straight to
     * the caller; deleteDocument gives the DAO no handle.
     */
    public void insertDocuments(List<DocumentWK> documentWKs) throws Exception {
        this.documentWKDao.saveDocuments(documentWKs, this.database);
    }

    public void deleteDocument(DocumentWK documentWK) throws Exception {
        this.documentWKDao.deleteDocument(documentWK);
    }

    public long insertESign(ESign eSign) {
        return this.eSignDao.saveESign(eSign, this.database);
    }

    /**
     * These count calls give the DAO no database handle.
     */
    public int countCertificateModels() {
        return this.certificateModelDao.countCertificateModels();
    }

    public int countSignedCertificateModels() {
        return this.certificateModelDao.countSignedCertificateModels();
    }

    public int countCertificateWKs() {
        return this.certificateWKDao.countCertificates();
    }

    /**
     * The account id is the only filter passed; the same argument goes to findByStatus in
     * getDocuments.
     */
    public int countDocumentsBy(String accountId) {
        return this.documentWKDao.countByStatus(accountId);
    }

    public boolean hasCertificateModel(CertificateModel certificateModel) {
        return this.certificateModelDao.hasCertificateModel(certificateModel);
    }

    /**
     * Existence is decided by thumbprint alone, so two certificates with the same thumbprint count
     * as one; a null argument throws NullPointerException before the DAO is reached.
     */
    public boolean hasCertificateWK(CertificateWK certificateWK) {
        return this.certificateWKDao.existsByThumbPrint(certificateWK.getThumbPrint(), this.database);
    }

    public boolean isDocumentStored(DocumentWK documentWK) throws Exception {
        return this.documentWKDao.isDocumentStored(documentWK);
    }

    /**
     * Fetches the whole record and tests it for null, the same lookup getESign returns.
     */
    public boolean hasESign() {
        return this.eSignDao.findESign(this.database) != null;
    }

    public boolean hasAnyDocuments() throws Exception {
        return this.documentWKDao.hasAnyDocuments();
    }

    /**
     * Same as getCertificateModel(true).
     */
    public CertificateModel getCertificateModel() {
        return this.certificateModelDao.getCertificateModel(this.database, true);
    }

    public CertificateModel getCertificateModel(boolean signed) {
        return this.certificateModelDao.getCertificateModel(this.database, signed);
    }

    public List<CertificateModel> getCertificateModels() {
        return this.certificateModelDao.getCertificateModels(this.database);
    }

    public List<CertificateWK> getCertificateWKs() {
        return this.certificateWKDao.getCertificates(this.database);
    }

    public List<DocumentWK> getDocuments(String accountId) {
        return this.documentWKDao.findByStatus(accountId, this.database);
    }

    public DocumentWK getDocument(String documentId) {
        return this.documentWKDao.findDocument(documentId, this.database);
    }

    public ESign getESign() {
        return this.eSignDao.findESign(this.database);
    }
}
