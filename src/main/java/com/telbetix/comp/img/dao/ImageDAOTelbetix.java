package com.telbetix.comp.img.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.data.DataUpdate;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.img.Image;
import it.zenviro.data.Component;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.util.TelbetixID;

import javax.enterprise.context.Dependent;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Default;

@Dependent
@Default
@Component(ComponentType.IMG)
public class ImageDAOTelbetix extends AbstractComponentDAO<Image> implements ImageDAO {

	
	private static final long serialVersionUID = 1L;

	/**
	 * Separator between the three parts of the image URI.
	 */
	private static final char sep = ';';

	@Override
	public void reload(Image component) {
		// Without a TelbeTix object the URI is left unchanged. Each part is resolved separately, e.g.
		// type "A", parameter "B", code "C" gives "A;B;C".
		if (component.getTelbetixObject() != null) {
			String t = resolveExpression(component, component.getTelbetixObject().getTipo());
			String p = resolveExpression(component, component.getTelbetixObject().getParametro());
			String k = resolveExpression(component, component.getTelbetixObject().getCodice());
			// image URI is "type;parameter;code"
			component.setTelbetixImageURI(t+sep+p+sep+k);
		}
		
	}

	/**
	 * The image of a FUN is the first object of the FUN, e.g. the object CN;COL;ROSSI of F(IMG;;) 1(CN;COL;ROSSI).
	 */
	@Override
	public Image buildComponent(String f) {
		Image img = new Image();
		img.setKey(TelbetixID.nextUUID());
		img.setFun(f);
		img.setTelbetixObject(new FUNParser().parse(f).getTelbetixObjs(0));
		return img;
	}

	@Override
	public void applySetup(Image comp, Setup s) {
		
	}

	@Override
	public void update(@Observes @DataUpdate @Component(ComponentType.IMG) Image c) {
		reload(c);		
		getViewUpdateEvent().fire(c);
	}


}
