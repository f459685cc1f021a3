package it.zh.gpop.dati.ws;

/**
 * One client setting as a name and value pair, such as a JVM system property; the value may be null.
 */
public class ClientSetting {

    private String nome = null;
    private String valore = null;

    public ClientSetting(String nome, String valore) {
        this.nome = nome;
        this.valore = valore;
    }

    public String getNome() {
        return nome;
    }

    public String getValore() {
        return valore;
    }

}
