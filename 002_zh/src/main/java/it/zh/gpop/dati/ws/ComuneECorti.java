/*
 * Holds one municipality or office, identified by a progressive number, a type, an ISTAT code and
 * a name, together with the ISTAT codes and names of its tribunal, its corte d'assise and its
 * corte d'assise d'appello. The ten fields are plain get/set pairs with no checks. compareTo looks
 * only at nomeComune_o_Uff, while equals and hashCode use all ten fields, so two objects with the
 * same name but different court codes compare as 0 and still are not equal. toString returns the
 * bare name, so lists of these objects display as names.
 */
package it.zh.gpop.dati.ws;

public class ComuneECorti implements Comparable<Object> {
    /**
     * Both int fields start at -1 and keep it until a setter is called; equals compares them with
     * ==, so two objects left unset match each other on these fields.
     */
    private int     progressivoUfficio = -1;
    private int     tipoUfficio = -1;
    /**
     * Every String field starts as null; equals treats two nulls in the same field as a match.
     */
    private String  istatComune_o_Uff = null;
    private String  nomeComune_o_Uff = null;
    private String  istatCorteAssiseAppello = null;
    private String  istatTribunale = null;
    private String  istatCorteAssise = null;
    private String  nomeTribunale = null;
    private String  nomeCorteAssise = null;
    private String  nomeCorteAssiseAppello = null;

    public String getIstatCorteAssise() {
        return istatCorteAssise;
    }

    public void setIstatCorteAssise(String istatCorteAssise) {
        this.istatCorteAssise = istatCorteAssise;
    }

    public String getIstatCorteAssiseAppello() {
        return istatCorteAssiseAppello;
    }

    public void setIstatCorteAssiseAppello(String istatCorteAssiseAppello) {
        this.istatCorteAssiseAppello = istatCorteAssiseAppello;
    }

    public String getNomeCorteAssise() {
        return nomeCorteAssise;
    }

    public void setNomeCorteAssise(String nomeCorteAssise) {
        this.nomeCorteAssise = nomeCorteAssise;
    }

    public String getNomeCorteAssiseAppello() {
        return nomeCorteAssiseAppello;
    }

    public void setNomeCorteAssiseAppello(String nomeCorteAssiseAppello) {
        this.nomeCorteAssiseAppello = nomeCorteAssiseAppello;
    }

    @Override
    public int compareTo(Object object) {
        // Any argument that is not a ComuneECorti, null included, yields -1, so this object orders
        // before it.
        int risultato = -1;
        if (object instanceof ComuneECorti) {
            // Plain String.compareTo: case-sensitive, by UTF-16 code unit, and both names must be
            // non-null. Example: "Roma" against "Milano" returns 'R' - 'M' = 5, so Roma sorts
            // after Milano, and "aosta" sorts after "Zeri" since 'a' - 'Z' = 7.
            risultato = this.nomeComune_o_Uff.compareTo(((ComuneECorti)object).getNomeComune_o_Uff());
        }
        return risultato;
    }

    @Override
    public boolean equals(Object obj) {
        // Starts false, so null or another type is never equal; each following line ANDs one more
        // field, and once a field differs the later comparisons are skipped by the short-circuit
        // &&.
        boolean risultato = false;
        if (obj != null && obj instanceof ComuneECorti) {
            ComuneECorti altro = (ComuneECorti) obj;
            risultato = this.progressivoUfficio == altro.getProgressivoUfficio();
            risultato = risultato && (this.tipoUfficio == altro.getTipoUfficio());
            // Null-tolerant pattern repeated for each String field: if this side is non-null,
            // String.equals decides and gives false when the other side is null; if this side is
            // null, the result is true only when the other side is null too. Example: null against
            // "X" gives false || "X".equals(null), which is false.
            risultato = risultato && ((this.istatComune_o_Uff != null) ? this.istatComune_o_Uff.equals(altro.getIstatComune_o_Uff()) : (altro.getIstatComune_o_Uff() == null) || altro.getIstatComune_o_Uff().equals(this.istatComune_o_Uff));
            risultato = risultato && ((this.nomeComune_o_Uff != null) ? this.nomeComune_o_Uff.equals(altro.getNomeComune_o_Uff()) : (altro.getNomeComune_o_Uff() == null) || altro.getNomeComune_o_Uff().equals(this.nomeComune_o_Uff));
            risultato = risultato && ((this.istatCorteAssiseAppello != null) ? this.istatCorteAssiseAppello.equals(altro.getIstatCorteAssiseAppello()) : (altro.getIstatCorteAssiseAppello() == null) || altro.getIstatCorteAssiseAppello().equals(this.istatCorteAssiseAppello));
            risultato = risultato && ((this.istatTribunale != null) ? this.istatTribunale.equals(altro.getIstatTribunale()) : (altro.getIstatTribunale() == null) || altro.getIstatTribunale().equals(this.istatTribunale));
            risultato = risultato && ((this.istatCorteAssise != null) ? this.istatCorteAssise.equals(altro.getIstatCorteAssise()) : (altro.getIstatCorteAssise() == null) || altro.getIstatCorteAssise().equals(this.istatCorteAssise));
            risultato = risultato && ((this.nomeTribunale != null) ? this.nomeTribunale.equals(altro.getNomeTribunale()) : (altro.getNomeTribunale() == null) || altro.getNomeTribunale().equals(this.nomeTribunale));
            risultato = risultato && ((this.nomeCorteAssise != null) ? this.nomeCorteAssise.equals(altro.getNomeCorteAssise()) : (altro.getNomeCorteAssise() == null) || altro.getNomeCorteAssise().equals(this.nomeCorteAssise));
            risultato = risultato && ((this.nomeCorteAssiseAppello != null) ? this.nomeCorteAssiseAppello.equals(altro.getNomeCorteAssiseAppello()) : (altro.getNomeCorteAssiseAppello() == null) || altro.getNomeCorteAssiseAppello().equals(this.nomeCorteAssiseAppello));
        }
        return risultato;
    }

    @Override
    public int hashCode() {
        // The same fields as equals, so equal objects hash alike.
        return java.util.Objects.hash(progressivoUfficio, tipoUfficio, istatComune_o_Uff, nomeComune_o_Uff, istatCorteAssiseAppello,
                istatTribunale, istatCorteAssise, nomeTribunale, nomeCorteAssise, nomeCorteAssiseAppello);
    }

    @Override
    public String toString() {
        // Returns null when no name has been set.
        return nomeComune_o_Uff;
    }

    public String getIstatTribunale() {
      return istatTribunale;
    }

    public void setIstatTribunale(String istatTribunale) {
      this.istatTribunale = istatTribunale;
    }

    public String getNomeTribunale() {
      return nomeTribunale;
    }

    public void setNomeTribunale(String nomeTribunale) {
      this.nomeTribunale = nomeTribunale;
    }

    public String getIstatComune_o_Uff() {
        return istatComune_o_Uff;
    }

    public void setIstatComune_o_Uff(String istatComune_o_Uff) {
        this.istatComune_o_Uff = istatComune_o_Uff;
    }

    public String getNomeComune_o_Uff() {
        return nomeComune_o_Uff;
    }

    public void setNomeComune_o_Uff(String nomeComune_o_Uff) {
        this.nomeComune_o_Uff = nomeComune_o_Uff;
    }

    public int getTipoUfficio() {
      return tipoUfficio;
    }

    public void setTipoUfficio(int tipoUfficio) {
      this.tipoUfficio = tipoUfficio;
    }

    public int getProgressivoUfficio() {
      return progressivoUfficio;
    }

    public void setProgressivoUfficio(int progressivoUfficio) {
      this.progressivoUfficio = progressivoUfficio;
    }

}
