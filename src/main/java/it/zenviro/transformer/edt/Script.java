/*
 * Turns a file name into an EDT configuration name.
 */
package it.zenviro.transformer.edt;

import java.io.Serializable;

public class Script implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    private String configuration;

    public Script(String file) {
        init(file);
    }
    
    private void init(String file){
        StringBuilder stringBuilder = new StringBuilder("EDT_");
        String suffix;
        // The "SCP_" prefix is matched without regard to case: "scp_abc" and "abc" both give
        // "EDT_ABC". A null file makes init throw.
        if(file.toUpperCase().startsWith("SCP_")){
           suffix = file.substring(4, file.length());
        }else{
            suffix = file;
        }
        stringBuilder.append(suffix.toUpperCase());
        setConfiguration(stringBuilder.toString());
    }

    public String getConfiguration() {
        return configuration;
    }

    public void setConfiguration(String configuration) {
        this.configuration = configuration;
    }
}
